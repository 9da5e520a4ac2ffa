/*
 * Splits a byte array into fixed-size chunks and joins byte arrays back together, either two at a
 * time or across an array whose parts may be null.
 */
package com.syvonix.lib.applet.modules.ext

internal fun ByteArray.split(chunkSize: Int): Array<ByteArray> {
	val originLen = this.size
	// Rounds up, so 10 bytes with chunkSize 4 give 3 chunks of 4, 4 and 2 bytes; an empty array
	// gives no chunks.
	var chunkNum = Math.ceil(originLen / chunkSize.toDouble()).toInt()
	var result = arrayOf<ByteArray>()
	for (i in 0 until chunkNum) {
		val index = i * chunkSize
		var length = chunkSize
		if (index + length > originLen) {
			length = originLen - index
		}
		result = result + this.copyOfRange(index, index + length)
	}
	return result
}

internal fun ByteArray.merge(another: ByteArray): ByteArray {
	val thisSize: Int = this.size
	val anotherSize = another.size
	val result = ByteArray(thisSize + anotherSize)
	System.arraycopy(this, 0, result, 0, thisSize)
	System.arraycopy(another, 0, result, thisSize, anotherSize)
	return result
}

internal fun Array<ByteArray?>.merge(): ByteArray? {
	val len = this.size
	if (len == 0) {
		return null
	}
	if (len == 1) {
		return this[0]
	}
	// If the first element is null, the result stays null for every later element.
	var result = this[0]
	for (i in 1 until len) {
		// 空元素跳过，保留当前结果
		var tmpRes: ByteArray? = result
		this[i]?.run {
			tmpRes = result?.merge(this)
		}
		result = tmpRes
	}
	return result
}
