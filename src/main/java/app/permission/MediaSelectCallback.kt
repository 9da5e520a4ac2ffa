/*
 * Receives the selected media path list, a cancellation, or a list of paths to preview.
 */
package app.permission

interface MediaSelectCallback {
    fun onSelected(result: ArrayList<String>)
    fun onCancel()

    fun onPreview(mediaPathList: ArrayList<String>)
}
