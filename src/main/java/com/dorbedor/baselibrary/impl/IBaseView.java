/*
 * Marker interface with no methods, so implementing it adds no obligations.
 */
package com.dorbedor.baselibrary.impl;

public interface IBaseView {
}
