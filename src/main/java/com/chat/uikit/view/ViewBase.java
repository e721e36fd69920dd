package com.chat.uikit.view;

public abstract class ViewBase {
}
