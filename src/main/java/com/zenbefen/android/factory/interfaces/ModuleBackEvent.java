package com.zenbefen.android.factory.interfaces;

/** Marks a module page that is shown as a tab of a module's home and goes back with it. */
public interface ModuleBackEvent {
}
