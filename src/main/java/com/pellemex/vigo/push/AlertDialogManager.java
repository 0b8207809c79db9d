package com.pellemex.vigo.push;

/**
 * Kept by TabsFragmentActivity for the push screens' alerts; no alert is shown through it yet.
 */
public class AlertDialogManager {
}
