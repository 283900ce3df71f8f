package com.dravilio.buycards;

import android.app.Application;

import io.paperdb.Paper;

/**
 * The app's start: Paper must be ready before CardPrinter's first Paper.book().
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);
    }
}
