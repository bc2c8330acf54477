package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's ExecuteCallback: told the execution id and ffmpeg's exit code when a run ends. */
@FunctionalInterface
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
