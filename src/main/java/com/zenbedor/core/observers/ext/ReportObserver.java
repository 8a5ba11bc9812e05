/*
 * Empty implementation of the report observer contract.
 */
package com.zenbedor.core.observers.ext;

import com.zenbedor.core.observers.IReportObserver;

public class ReportObserver implements IReportObserver {
}
