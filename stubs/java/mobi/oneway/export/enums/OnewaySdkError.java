// Stand-in for the OneWay ad SDK (not served): error kinds.
package mobi.oneway.export.enums;

public enum OnewaySdkError { LOAD_ERROR }
