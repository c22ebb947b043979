package com.selretro.molvmap.base

/**
 * EventBus 事件
 */
class EventBean(var eventType: Int, var endlat: String? = null, var endlng: String? = null)
