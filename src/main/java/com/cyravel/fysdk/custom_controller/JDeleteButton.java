/*
 * A Button that also stores an int index, 0 until setIndex is called, so a click handler can read
 * the position set on it.
 */
package com.cyravel.fysdk.custom_controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Describe:
 * 自定义历史账户删除Button，主要增加一个index类属性（@getIndex），用于记录按钮在列表中的位置
 */

public class JDeleteButton extends Button {

    private int index;

    public JDeleteButton(Context context) {
        super(context);
    }

    public JDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int index){
        this.index = index;
    }
    public int getIndex(){
        return this.index;
    }
}
