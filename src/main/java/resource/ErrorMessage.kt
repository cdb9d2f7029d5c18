package resource

// The error value under the name the profile screen uses (one class: data.utils.ContactsPage)
typealias ErrorMessage = data.utils.ContactsPage
