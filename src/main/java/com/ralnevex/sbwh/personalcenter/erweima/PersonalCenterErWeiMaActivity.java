/*
 * Empty activity whose behaviour all comes from Base.
 */
package com.ralnevex.sbwh.personalcenter.erweima;

import com.ralnevex.sbwh.base.Base;

public class PersonalCenterErWeiMaActivity extends Base
{
}
