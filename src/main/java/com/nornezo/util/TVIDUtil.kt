/*
 * Produces a device id from a caller prefix and a hardware address, reading or storing it under a
 * settings key. The address comes from the ip link command output first, then from the
 * NetworkInterface list, and both pass through normalizeMacAddress. When neither gives an address,
 * a time-based string with random letters stands in.
 */
package com.nornezo.util

import android.content.Context
import android.text.TextUtils
import com.nornezo.log.WLog
import com.nornezo.setting.WSetting
import java.net.NetworkInterface
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object TVIDUtil {

    private val interfaceNames = arrayOf("eth0", "wlan0", "wlan1")

    fun normalizeMacAddress(macAddress: String?): String? {
        var macAddress = macAddress
        if (TextUtils.isEmpty(macAddress)) {
            return null
        }
        // Example: "aa:bb:cc:00:00:00" becomes "AABBCC000000" and is kept, while
        // "00:00:00:00:00:01" leaves just "1" once its zeros are removed and yields null.
        macAddress = macAddress!!.replace(Regex(":"), "")
        macAddress = macAddress.trim { it <= ' ' }
        macAddress = macAddress.uppercase(Locale.getDefault())
        // Reject addresses made up mostly of zeros or of 'F's
        return if (macAddress.replace(Regex("0"), "").length > 2 &&
                macAddress.replace(Regex("F"), "").length > 2) {
            macAddress
        } else null
    }

    fun readMacFromNetworkInterfaces(): String? {
        var result: String? = null
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val networkInterface = networkInterfaces.nextElement()
                val interfaceNamesLen = interfaceNames.size
                // Interfaces listed earlier in interfaceNames get a higher score
                var maxScore = 0
                for (i in 0 until interfaceNamesLen) {
                    val interfaceName = interfaceNames[i]
                    // A listed name that contains the interface's name scores 100 minus that
                    // name's index, so eth0 scores 100 and wlan1 scores 98; any other interface
                    // keeps 0.
                    if (interfaceName.contains(networkInterface.name?:"unknown")) {
                        val currentScore = 100 - i
                        if (currentScore > maxScore) {
                            maxScore = currentScore
                        }
                    }
                }

                // Unlisted interfaces count only while nothing has been found; after that only
                // listed ones are read, and each valid one overwrites the previous result.
                if (maxScore == 0 && result != null) {
                    continue
                }

                val addressBytes = networkInterface.hardwareAddress
                if (addressBytes == null || addressBytes.isEmpty()) {
                    continue
                }
                val builder = StringBuilder()
                for (addressByte in addressBytes) {
                    // Each byte becomes two uppercase hex digits and a colon; the trailing colon
                    // is dropped below.
                    builder.append(String.format("%02X:", addressByte))
                }
                if (builder.isNotEmpty()) {
                    builder.deleteCharAt(builder.length - 1)
                }
                val checkedMac = normalizeMacAddress(builder.toString())
                if (null != checkedMac && maxScore > -1) {
                    result = checkedMac
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun readMacFromIpLink(): String? {
        var result: String? = null
        try {
            val shellResult = ShellUtils.execCommand("ip link", false)
            // Output is parsed only when it shows BROADCAST,MULTICAST; a null output, or a missing
            // marker that gives substring a negative index, throws and ends in null.
            if (shellResult!!.successMsg!!.contains("BROADCAST,MULTICAST")) {
                val interfaceNames = interfaceNames
                for (interfaceName in interfaceNames) {
                    if (shellResult.successMsg != null &&
                            Pattern.matches("([\\w\\W]*)$interfaceName([\\w\\W]*)link/ether([\\w\\W]*)brd([\\w\\W]*)", shellResult.successMsg)) {
                        var macString = shellResult.successMsg
                        // Starting from the interface name, this skips past link/ether (10
                        // characters) and keeps the trimmed text before the next brd.
                        macString = macString!!.substring(macString.indexOf(interfaceName))
                        macString = macString.substring(macString.indexOf("link/ether") + 10)
                        result = macString.substring(0, macString.indexOf("brd")).trim { it <= ' ' }
                        if (!TextUtils.isEmpty(result)) {
                            return result
                        }
                    }
                }

                // No listed interface matched, so the address after the first link/ether in the
                // output is used.
                result = shellResult.successMsg!!.substring(shellResult.successMsg!!.indexOf("link/ether") + 10)
                result = result.substring(0, result.indexOf("brd")).trim { it <= ' ' }
                return result
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun getMacAddress(context: Context): String {
        var result = readMacFromIpLink()
        // Only this result needs normalizing here, because the NetworkInterface reader normalizes
        // its own result.
        result = normalizeMacAddress(result)

        if (result != null) {
            return result
        }

        result = readMacFromNetworkInterfaces()
        if (result != null) {
            return result
        }

        WLog.e("wasu", "alert: we cannot get mac, so we use random string !!!!!!!!!")
        // Fallback: 8 uppercase hex digits of the epoch seconds plus 4 letters from G to Z, which
        // gives 12 characters like a normalized MAC; those letters never appear in hex, so the id
        // cannot match a real address.
        val timePrefix = java.lang.Long.toHexString(System.currentTimeMillis() / 1000).substring(0, 8).uppercase(Locale.getDefault())
        val random = Random()
        val sb = StringBuilder()
        for (i in 0..3) {
            sb.append("GHIJKLMNOPQRSTUVWXYZ"[random.nextInt(20)])
        }
        result = timePrefix + sb.toString()
        WLog.d("wasu", "get radom tvid: $result")
        return result
    }

    @JvmStatic
    fun obtainTVID(context: Context, tvidPre: String): String {
        // The id is stored under "tvid_" plus the prefix; once it is present, later calls return
        // it unchanged instead of reading the address again.
        var tvidStr = WSetting.getString("tvid_$tvidPre")
        if (TextUtils.isEmpty(tvidStr)) {
            tvidStr = tvidPre + getMacAddress(context)
            WSetting.putSetting("tvid_$tvidPre", tvidStr)
        }
        return tvidStr!!
    }
}
