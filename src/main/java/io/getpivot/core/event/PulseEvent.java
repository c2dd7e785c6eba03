package io.getpivot.core.event;

/**
 * Event that carries no data.
 */
public class PulseEvent {}
