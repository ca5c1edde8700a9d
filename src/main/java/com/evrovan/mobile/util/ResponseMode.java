/*
 * Chooses whether execute hands back the open response stream or the whole body read as text.
 */
package com.evrovan.mobile.util;

enum ResponseMode {Stream,Stringcontent}
