/*
 * Empty class with no fields or methods.
 */
package com.selretro.molvmap.bean

class VideoBean
