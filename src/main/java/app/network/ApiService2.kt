package app.network

import ke.f_2
import mi.b0_2
import mi.z_2
import mj.a_2
import mj.d_2
import mj.e_2
import mj.h_2
import mj.i_2
import mj.j_2
import mj.l_2
import mj.o_2
import mj.r_2
import mj.u_2
import mj.w_2
import mj.y_2

interface ApiService2 {
    @o_2
    fun postJson(
        @i_2("access_token") accessToken: String,
        @y_2 url: String,
        @a_2 bodyMap: z_2
    ): f_2<b0_2>

    @e_2
    @o_2
    fun post(
        @i_2("access_token") accessToken: String,
        @y_2 url: String,
        @d_2 params: MutableMap<String, String>
    ): f_2<b0_2>

    @l_2
    @o_2
    @JvmSuppressWildcards
    fun postMultipart(
        @j_2 headerMap: Map<String, String>,
        @y_2 url: String,
        @r_2 params: Map<String, String>
    ): f_2<b0_2>

    @mj.f_2
    fun get(
        @i_2("access_token") accessToken: String,
        @y_2 url: String,
        @u_2 params: MutableMap<String, String>
    ): f_2<b0_2>

    /**
     * DELETE is declared through a generic method annotation with hasBody set, so the params go in
     * the request body and not in the query.
     */
    @h_2(hasBody = true, method = "DELETE")
    fun delete(
        @i_2("access_token") accessToken: String,
        @y_2 url: String,
        @a_2 params: MutableMap<String, String>
    ): f_2<b0_2>

    @mj.f_2
    @w_2
    @JvmSuppressWildcards
    fun download(@y_2 url: String): f_2<b0_2>
}
