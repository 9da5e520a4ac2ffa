// Stand-in for DCloud uni-app's io.dcloud.feature.uniapp.common.UniModule: a native module uni-app pages call.
// No uni-app engine runs here, so no page calls it.
package io.dcloud.feature.uniapp.common;

public abstract class UniModule {
}
