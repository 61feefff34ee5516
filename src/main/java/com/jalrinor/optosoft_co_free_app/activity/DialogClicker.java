package com.jalrinor.optosoft_co_free_app.activity;

/**
 * Told which button of ExitDialog or RateAppDialog was tapped.
 */
public interface DialogClicker {
    void yesClicked();

    void noClicked();
}
