package com.eldetor.app.di

import dagger.Module

/**
 * App-wide bindings. Every app class is constructor-injected, and the network and database ones
 * come from NetworkModule and DatabaseModule, so the graph needs nothing more here.
 */
@Module
object AppModule
