/*
 * Lazily created single shared click listener whose onClick does nothing; sharedInstance builds it
 * on first call.
 */
package com.cyravel.fysdk.listener;

import android.view.View;

public class JOnclickListener implements View.OnClickListener {

    private static JOnclickListener jOnclickListener;

    public static JOnclickListener sharedInstance()
    {
        if(jOnclickListener == null)
        {
            jOnclickListener = new JOnclickListener();
        }

        return jOnclickListener;
    }

    @Override
    public void onClick(View v) {
    }
}
