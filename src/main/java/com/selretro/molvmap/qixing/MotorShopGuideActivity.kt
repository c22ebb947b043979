package com.selretro.molvmap.qixing

/*
* 骑行导航（门店、打卡点）：与 MotorGuideActivity 相同
* */
class MotorShopGuideActivity : MotorGuideActivity()
