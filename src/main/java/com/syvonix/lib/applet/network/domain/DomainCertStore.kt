/*
 * Holds a list of per-domain certificates, picks the one that applies to a host, and returns its
 * Base64-decoded bytes as a stream; findCrt returns null until setCrts has been called.
 */
package com.syvonix.lib.applet.network.domain

import com.syvonix.lib.applet.db.entity.DomainCrt
import com.syvonix.lib.applet.utils.Base64Codec
import java.io.ByteArrayInputStream
import java.io.InputStream

class DomainCertStore {
    private var crts: List<DomainCrt>? = null

    fun setCrts(crts: List<DomainCrt?>?) {
        this.crts = crts?.filterNotNull()
    }

    /**
     * Each entry's domain is reduced to its host, its dots are escaped and '*' becomes '.*', and
     * the result is searched anywhere in the given host; the first matching entry wins.
     */
    fun findCrt(domain: String?): DomainCrt? {
        if (domain.isNullOrBlank()) return null
        return crts?.firstOrNull { crt ->
            //以域名映射多个域名的方式进行比较
            crt.domain.orEmpty().removePrefix("http://")
                .removePrefix("https://")
                .substringBefore("/")
                .substringBefore(":")
                .substringBefore("：")
                .replace(".", "\\.")
                .replace("*", ".*")
                .toRegex()
                .containsMatchIn(domain)
        }
    }

    /**
     * Returns null for missing or blank text and for any decode failure.
     */
    fun getCrtStream(domainCrt: DomainCrt): InputStream? {
        //去除空格和换行符
        val crt = domainCrt.crt?.replace(" ".toRegex(), "")?.replace("\n".toRegex(), "")
        if (crt.isNullOrBlank()) return null
        return try {
            //base64转码
            ByteArrayInputStream(Base64Codec.decode(crt))
        } catch (e: Exception) {
            null
        }
    }

}
