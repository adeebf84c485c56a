package com.altero.pugpigaudio.domain;

/**
 * An audio track, handed in by the library's caller.
 */
public interface AudioItem
{
}
