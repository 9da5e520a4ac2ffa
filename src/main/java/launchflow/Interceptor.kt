/*
 * Each stage receives the shared Chain, the full list of stages and its own index; proceed moves
 * on by one and calls InterceptorRegistry.finish after the last stage.
 */
package launchflow

/**
 * One stage of the launch flow. A stage shows what it has in the chain's container and calls
 * proceed when it is done; a stage that never calls proceed ends the flow there.
 */
interface Interceptor {
    fun intercept(request: Chain, interceptors: List<Interceptor>, index: Int)

    /**
     * Runs the next stage, or reports the flow finished after the last one.
     */
    fun proceed(request: Chain, interceptors: List<Interceptor>, index: Int) {
        // With three stages, proceed at index 2 gives next 3, which is not below 3, so the flow
        // finishes.
        val next = index + 1
        if (next < interceptors.size) {
            interceptors[next].intercept(request, interceptors, next)
        } else {
            InterceptorRegistry.finish()
        }
    }
}
