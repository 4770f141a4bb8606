/*
 * Keeps an EditText's text in the shape of a money amount and turns a value counted in hundredths
 * into a two-decimal string. setMoneyInputType attaches one watcher that, on each change, caps the
 * integer part at nine digits and the fraction at two. The same watcher collapses a leading zero
 * that a point does not follow, and prefixes "0" when the text starts with a point. getPriceValue
 * works independently of the watcher.
 */
package com.company.community.utils.moneyutils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyEdtUtils {

    public static void setMoneyInputType(EditText edt_price) {
        edt_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Example: in "1234567890.5" the point sits at index 10, so the text becomes
                    // the first nine digits plus ".5", giving "123456789.5".
                    if (s.toString().indexOf(".") > 9) {
                        s = s.toString().subSequence(0, 9) + s.toString().substring(s.toString().indexOf("."));
                        // setText re-enters this watcher, so the rules run again on the new text and
                        // may shorten it further. Reassigning s only affects the checks later in
                        // this call.
                        edt_price.setText(s);
                        // The cursor goes to index 9, or to the end of shorter text, keeping
                        // setSelection within range.
                        edt_price.setSelection(Math.min(9, edt_price.length()));
                    }
                } else {
                    if (s.toString().length() > 9) {
                        s = s.toString().subSequence(0, 9);
                        edt_price.setText(s);
                        edt_price.setSelection(Math.min(9, edt_price.length()));
                    }
                }
                if (s.toString().contains(".")) {
                    // Digits after the point equal length - 1 - index; for "12.345" that is 6 - 1
                    // - 2 = 3, so the text is cut at index + 3 to "12.34".
                    if ((s.length() - 1 - s.toString().indexOf(".")) > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        edt_price.setText(s);
                        edt_price.setSelection(Math.min(s.length(), edt_price.length()));
                    }
                }
                // A leading zero followed by anything other than a point collapses the field to
                // "0": "05" becomes "0", while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edt_price.setText(s.subSequence(0, 1));
                        edt_price.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edt_price.getText().toString().trim() != null
                        && !edt_price.getText().toString().trim().equals("")) {
                    // An input of ".5" becomes "0.5", and the cursor goes to index 2, just after
                    // the point.
                    if (edt_price.getText().toString().trim().substring(0, 1).equals(".")) {
                        edt_price.setText("0" + edt_price.getText().toString().trim());
                        edt_price.setSelection(2);
                    }
                }
            }
        });
    }

    /**
     * Divides by 100 and rounds toward negative infinity at two places: "12345" gives "123.45" and
     * "12345.6" gives "123.45". Null or empty input returns "", and non-numeric text makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public static String getPriceValue(String price) {
        if (TextUtils.isEmpty(price)) return "";
        BigDecimal b1 = new BigDecimal(price);
        BigDecimal b2 = new BigDecimal(100);
        return b1.divide(b2, 2, RoundingMode.FLOOR).toString();
    }
}
