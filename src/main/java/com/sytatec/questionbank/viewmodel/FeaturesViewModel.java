package com.sytatec.questionbank.viewmodel;

/**
 * View model type of the VIP screens (only used as a type argument).
 */
public class FeaturesViewModel {
}
