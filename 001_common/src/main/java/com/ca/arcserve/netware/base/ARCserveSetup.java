package com.ca.arcserve.netware.base;

import com.ca.arcserve.netware.common.ARCserveCommon;

/**
 * The installer node of the base product. The shared panels need only its type.
 */
public class ARCserveSetup extends ARCserveCommon
{
	public static final long serialVersionUID = 1L;
}
