// Stand-in for AMap search (com.amap.api.services): the search error the API declares.
package com.amap.api.services.core;

public class AMapException extends Exception {
}
