/*
 * An empty public class in the model package with no members.
 */
package com.fenvaro.visualizerlib.model;

public class Holder {
}
