package com.syvonix.lib.applet.model;

/** UpdateParams of a native input. */
public class UpdateInputParams extends UpdateParams {
}
