/*
 * Defines three named outcome values, Success, Retry and Failure, for callers to branch on.
 */
package app.postr

enum class ProcessorResult { Success, Retry, Failure }
