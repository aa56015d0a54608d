package com.valralio.ipc.common;

parcelable ApiConfigData;
