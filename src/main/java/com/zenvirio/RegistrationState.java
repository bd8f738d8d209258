/*
 * Four registration phases: two settled, two in progress.
 */
package com.zenvirio;

enum RegistrationState {
  REGISTERED, REGISTERING, UNREGISTERED, UNREGISTERING
}
