/*
 * Exposes the platform AlertDialog.Builder under this object; Builder adds nothing of its own.
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * The app's plain confirm/cancel dialogs: a builder of the platform AlertDialog.
 */
object DialogFactory {
    class Builder(context: Context) : AlertDialog.Builder(context)
}
