package com.dorbedor.baselibrary.widget.spring;

/**
 * Base of the footers handed to SpringView.setFooter.
 */
public abstract class BaseFooter implements SpringView.DragHander {
}
