package com.galvoria.client.logging.analytics
