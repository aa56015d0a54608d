package com.igaworks.adpopcorn.cores.common;

/**
 * Why a reward video could not be loaded or shown, handed to the video ad listeners.
 */
public class APVideoError {
}
