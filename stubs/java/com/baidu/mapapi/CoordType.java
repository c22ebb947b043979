// Stand-in for the Baidu Map SDK's coordinate types (can't be had): the one the app names.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
