/*
 * Single-method callback whose implementers receive onBack without arguments.
 */
package com.taltazo.giff.makee.view;

/**
 * Runs once pending edits were applied or dropped.
 */
public interface EditorApplyCallback {

    void onBack();
}
