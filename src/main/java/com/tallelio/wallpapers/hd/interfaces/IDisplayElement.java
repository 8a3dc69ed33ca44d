package com.tallelio.wallpapers.hd.interfaces;

/**
 * Called on the UI thread once loaded data can be shown.
 */
public interface IDisplayElement {
    void displayElement();
}
