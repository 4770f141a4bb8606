/*
 * Opens the agreement screen once for each value of the "type" extra. For each screen it checks
 * that the title and the body text match what the test server returns for that type.
 */
package com.company.community.ui;

import android.content.Intent;

import com.company.community.AppTest;
import com.company.community.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AgrementActivityTest extends AppTest {
    private AgrementActivity open(String type) {
        AgrementActivity activity = start(AgrementActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgrementActivity.class).putExtra("type", type));
        // The title is empty until the server answers, so reading it earlier would give an empty
        // string. The body is read after this same wait, which means the test expects the body to
        // be filled no later than the title.
        waitFor(() -> !text(activity, R.id.tv_title_title).isEmpty());
        return activity;
    }

    @Test
    public void showsThePrivacyPolicyAndTheTermsFromTheServer() {
        AgrementActivity privacy = open("ysxy");
        assertEquals("隐私政策", text(privacy, R.id.tv_title_title));
        assertTrue(text(privacy, R.id.tv).startsWith("我们只收集提供服务所必需的信息"));
        AgrementActivity terms = open("fwtk");
        assertEquals("用户服务协议", text(terms, R.id.tv_title_title));
        assertTrue(text(terms, R.id.tv).startsWith("欢迎使用邻里社区"));
    }
}
