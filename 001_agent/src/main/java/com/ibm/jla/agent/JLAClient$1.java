package com.ibm.jla.agent;

/**
 * Empty package-private class with no fields or methods.
 */
class JLAClient$1 {}
