/*
 * Callback pair for ConfigDAO.request: settings map, or failure text.
 */
package com.obbevan.Config.listener;

import java.util.HashMap;

public interface ConfigRequestListener {

    void onResponseOk(HashMap config);
    void onResponseKo(String error);
}
