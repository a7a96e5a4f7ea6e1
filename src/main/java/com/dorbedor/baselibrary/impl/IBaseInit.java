/*
 * Declares a single no-argument init method for implementers to run setup.
 */
package com.dorbedor.baselibrary.impl;

public interface IBaseInit {
    void  init();
}
