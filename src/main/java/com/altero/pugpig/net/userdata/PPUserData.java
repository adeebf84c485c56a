package com.altero.pugpig.net.userdata;

import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.RunnableWith;

/**
 * Saves user details to, and loads them from, a service; the callbacks get the error (or null)
 * and the loaded data (or null).
 */
public interface PPUserData {
    void saveUserData(Dictionary user, RunnableWith<Exception> onComplete);

    void loadUserData(RunnableWith<Dictionary> onComplete);
}
