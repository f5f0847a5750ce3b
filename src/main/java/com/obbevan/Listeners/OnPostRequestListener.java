/*
 * Single request result carrying the response text or error text.
 */
package com.obbevan.Listeners;

public interface OnPostRequestListener {
    void onResponseOk(String response);
    void onResponseKo(String error);
}
