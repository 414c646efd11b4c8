package com.torteren.secondmoveliveproject.utils.callback;

/**
 * Result of preparing the image uploader: initSucess when upload credentials are ready,
 * initFail otherwise. Both do nothing unless overridden.
 */
public class InitCallback {

    public void initSucess() {
    }

    public void initFail() {
    }
}
