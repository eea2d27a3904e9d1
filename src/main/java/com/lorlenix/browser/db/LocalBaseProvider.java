package com.lorlenix.browser.db;

import com.news.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Base of the Local*Provider readers: loads a bundled properties file from assets (UTF-8, so
 * titles may be Chinese).
 */
public class LocalBaseProvider {

    protected Properties getProperties(String assetName) throws IOException {
        Properties properties = new Properties();
        InputStream in = BaseApplication.getInstance().getAssets().open(assetName);
        try {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        return properties;
    }
}
