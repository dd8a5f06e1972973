package logging2;

/**
 * 日志等级
 */
public enum LogLevel {
    /**
     * 命令调试信息
     */
    VERBOSE,

    /**
     * 程序调试信息
     */
    DEBUG,

    /**
     * 程序运行信息
     */
    INFO,

    /**
     * 程序警告信息
     */
    WARN,

    /**
     * 程序错误信息
     */
    ERROR,

    /**
     * 无日志信息
     */
    SILENT
}
