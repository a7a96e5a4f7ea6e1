package com.brarivo.txcloud.utils;

/**
 * Short-video effect list type of the beauty panel; the panel declares it but never fills it.
 */
public class ShortVideoEffectAdapter {
}
