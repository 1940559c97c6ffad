package com.norneno.presentation.base.view

typealias IProgress = LoadingView
