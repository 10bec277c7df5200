/*
 * Single-method callback carrying one untyped value, which the receiver must cast.
 */
package com.test.hlsapplication.mobil;

//Fragment與Activity間的交互接口
public interface IFrameContent {
    void FrameContentData(Object mbundle);
}
