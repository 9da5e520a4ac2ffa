/*
 * Holds one privilege record linked to a task template id, pairing integer type and attribute
 * fields with text fields, plus creation and update stamps.
 */
package com.zenbefen.android.lib_architecture.model

data class Privilege(
    val created_at: String,
    val created_uid: String,
    val id: String,
    val privilege_rate: String,
    val privilege_signed: Int,
    val privilege_type: Int,
    val privilege_type_text: String,
    val privilege_value: Int,
    val relate_attr: Int,
    val relate_attr_text: String,
    val task_template_id: String,
    val updated_at: String,
    val updated_uid: String
)
