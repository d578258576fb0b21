/*
 * Plain exception type whose message defaults to empty when none is given.
 */
package com.fenvaro.videostore.widget.exception

class DeleteFailedException(msg:String = ""):Exception(msg)
