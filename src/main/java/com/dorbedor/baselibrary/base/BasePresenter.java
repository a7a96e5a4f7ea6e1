/*
 * Empty marker interface that declares no methods.
 */
package com.dorbedor.baselibrary.base;

public interface BasePresenter {
}
